package trivia.library.logger.tracking

/**
 * Earning range labels returned by toEarningBucket; each names an inclusive range of whole
 * amounts, and the last covers everything above 50000.
 */
object TrackerConstants {
    object EarningBucket {
        const val Bucket_0 = "0"
        const val Bucket_1_50 = "1-50"
        const val Bucket_51_100 = "51-100"
        const val Bucket_101_500 = "101-500"
        const val Bucket_501_1000 = "501-1000"
        const val Bucket_1001_5000 = "1001-5000"
        const val Bucket_5001_10000 = "5001-10000"
        const val Bucket_10001_50000 = "10001-50000"
        const val Bucket_50001_ = "50001+"
    }
}
