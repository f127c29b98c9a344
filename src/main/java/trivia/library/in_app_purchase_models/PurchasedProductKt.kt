/*
 * Maps a purchase to a Product under a caller-given id; a null or false isSub yields InApp.
 */
package trivia.library.in_app_purchase_models

fun PurchasedProduct.toProduct(id: String) = Product(id, if (isSub == true) ProductType.Subscription else ProductType.InApp)
