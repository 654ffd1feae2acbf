/*
 * Saves a new feed via NewFeedsRepository, passing numbers as strings.
 */
package app.discover.feed

/**
 * Null price or quantity becomes empty; 2.5 becomes "2.5".
 */
public suspend fun saveNewFeed(
    id: String,
    text: String,
    name: String,
    address: String,
    price: Double?,
    quantity: Double?,
    note: String
): Any? = NewFeedsRepository.get().save(
    id,
    text,
    name,
    address,
    price?.toString() ?: "",
    quantity?.toString() ?: "",
    note
)
