package ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187

import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** One definition of a module: the type it provides, how it is built (uaya) and its kind (ㅼhㅼmㆇ). */
class wu317dfl_2<T>(val qualifier: Qualifier?, val scopeQualifier: Qualifier?, val primaryType: KClass<*>) {
    private var definition: ((Scope, ParametersHolder) -> T)? = null
    var kind = hzpu317du317d_2.Single
        private set

    fun uaya(definition: (Scope, ParametersHolder) -> T) {
        this.definition = definition
    }

    fun ㅼhㅼmㆇ(kind: hzpu317du317d_2) {
        this.kind = kind
    }

    /** Koin's instance factory for this definition; without a scope it belongs to the root scope ("_root_"). */
    fun instanceFactory(): InstanceFactory<T> {
        val bean = BeanDefinition(scopeQualifier ?: named("_root_"), primaryType, qualifier, definition!!, kind.kind, emptyList())
        return if (kind == hzpu317du317d_2.Single) SingleInstanceFactory(bean) else FactoryInstanceFactory(bean)
    }
}
