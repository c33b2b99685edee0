/*
 * A supplier that builds a new ObjectOperateLock on every call.
 */
package com.solvevo.pwjkzl.base

import com.solvevo.pwjkzl.utils.ObjectOperateLock

internal val OperateLockFactory: () -> ObjectOperateLock = { ObjectOperateLock() }
