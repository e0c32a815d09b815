/*
 * Error state carrying a message, printed as Error(message=...) by toString.
 */
package app.ui

data class ErrorState(
    val message: String,
) : ArticleState {
    override fun toString(): String = "Error(message=$message)"
}
