package ch.belvavio.initial2

/**
 * Message code for time updates, visible only inside this file.
 */
private const val MSG_UPDATE_TIME = 0
