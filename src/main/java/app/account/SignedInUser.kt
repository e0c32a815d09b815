package app.account

/** The signed-in user as the session store keeps it. */
data class SignedInUser(
    val id: String,
    val name: String?,
    val avatarUrl: String?,
    val provider: AuthProvider,
    val profileJson: String?,
)
