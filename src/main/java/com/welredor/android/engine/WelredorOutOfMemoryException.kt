package com.welredor.android.engine

/** The engine ran out of memory while working out a state; the SDK reports it and goes on. */
class WelredorOutOfMemoryException(cause: OutOfMemoryError) : Exception(cause)
