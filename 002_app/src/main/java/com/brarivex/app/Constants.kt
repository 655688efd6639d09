/*
 * Declares one shared constant, the server port value 8080.
 */
package com.brarivex.app

const val SERVER_PORT = 8080
