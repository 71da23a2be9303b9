/*
 * Declares an empty class with no members, constructor parameters or supertype.
 */
package com.solsabex.framework.service.dlna

class DLNAServiceImpl
