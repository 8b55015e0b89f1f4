/*
 * Checks that the producer API's publish batch limit constant is 400.
 */
package com.adobe.dps.client.producer.api

import org.junit.Assert.assertEquals
import org.junit.Test

class ProducerApiTest {

  @Test def compilesWithItsTypesAndCapsPublishBatches(): Unit =
    assertEquals(400, ProducerApi.MAX_PUBLISH_BATCH_SIZE)
}
