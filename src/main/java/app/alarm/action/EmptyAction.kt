/*
 * A no-argument function object whose call does nothing.
 */
package app.alarm.action

internal object EmptyAction : () -> Unit {

    private fun doNothing() {}

    override fun invoke() {
        doNothing()
    }
}
