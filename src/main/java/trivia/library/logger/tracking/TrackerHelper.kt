/*
 * Maps a total earning to one of the EarningBucket labels. The fraction is dropped and negatives
 * are treated as zero, so analytics get a coarse range instead of the exact amount.
 */
package trivia.library.logger.tracking

import java.math.BigDecimal
import java.math.BigInteger

/**
 * toBigInteger truncates toward zero, so 50.99 becomes 50 and maps to "1-50", while 100.5 becomes
 * 100 and maps to "51-100".
 */
fun toEarningBucket(totalEarning: BigDecimal): String =
    totalEarning
        .toBigInteger()
        .let {
            // negative earnings count as zero
            val divisionValue =
                if (it < BigInteger.ZERO) {
                    // For example -20 clamps to 0 here, and -0.5 already truncated to 0, so both
                    // give "0".
                    BigInteger.ZERO
                } else {
                    it
                }
            // The inclusive ranges leave no gaps between whole numbers, so every value from 0 up
            // matches exactly one branch; 50001 or more reaches the else branch.
            return when {
                (divisionValue == BigInteger.ZERO) -> TrackerConstants.EarningBucket.Bucket_0
                (divisionValue >= BigInteger.valueOf(1) && divisionValue <= BigInteger.valueOf(50)) -> TrackerConstants.EarningBucket.Bucket_1_50
                (divisionValue >= BigInteger.valueOf(51) && divisionValue <= BigInteger.valueOf(100)) -> TrackerConstants.EarningBucket.Bucket_51_100
                (divisionValue >= BigInteger.valueOf(101) && divisionValue <= BigInteger.valueOf(500)) -> TrackerConstants.EarningBucket.Bucket_101_500
                (divisionValue >= BigInteger.valueOf(501) && divisionValue <= BigInteger.valueOf(1000)) -> TrackerConstants.EarningBucket.Bucket_501_1000
                (divisionValue >= BigInteger.valueOf(1001) && divisionValue <= BigInteger.valueOf(5000)) -> TrackerConstants.EarningBucket.Bucket_1001_5000
                (divisionValue >= BigInteger.valueOf(5001) && divisionValue <= BigInteger.valueOf(10000)) -> TrackerConstants.EarningBucket.Bucket_5001_10000
                (divisionValue >= BigInteger.valueOf(10001) && divisionValue <= BigInteger.valueOf(50000)) -> TrackerConstants.EarningBucket.Bucket_10001_50000
                else -> TrackerConstants.EarningBucket.Bucket_50001_
            }
        }
