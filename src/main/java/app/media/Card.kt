/*
 * Immutable value holding one card's id, people, amount, tier, kind and text.
 */
package app.media

data class Card(
    val id: String,
    val grabberName: String,
    val grabberAvatar: String,
    val senderName: String,
    val amount: Long,
    val tier: String,
    val kind: String,
    val text: String,
)
