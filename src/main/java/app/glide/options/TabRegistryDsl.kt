package app.glide.options

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187.u3189ayiju25bu3187_2
import ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187.wu317dfl_2
import kotlin.reflect.KClass

/** The module and scope calls TabRegistry makes, handed on to Koin. */
@OptIn(KoinInternalApi::class)
fun Module.νuㆃКЗㅻ(definition: wu317dfl_2<*>, options: u3189ayiju25bu3187_2) {
    val factory = definition.instanceFactory()
    indexPrimaryType(factory)
    if (options.createdAtStart && factory is SingleInstanceFactory<*>) prepareForCreationAtStart(factory)
}

fun <T : Any> Scope.ㆉayijɛㆇ(clazz: KClass<T>, qualifier: Qualifier?, parameters: (() -> ParametersHolder)?): T =
    get(clazz, qualifier, parameters)
