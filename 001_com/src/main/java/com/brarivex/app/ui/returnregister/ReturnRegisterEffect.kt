/*
 * Sealed type whose only case carries a snackbar message.
 */
package com.brarivex.app.ui.returnregister

sealed interface ReturnRegisterEffect {
  data class ShowSnackbar(val message: String) : ReturnRegisterEffect
}
