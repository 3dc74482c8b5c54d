package ch.belvavio.core

/**
 * Base for a companion object that keeps one instance of T. The first getInstance call creates it
 * from its argument; later arguments are ignored.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator!!(arg).also {
            instance = it
            creator = null
        }
    }
}
