/*
 * Checks how Config derives its settings from each of its constructors: from properties that name
 * an environment, from an Environment value, or from explicit endpoint URLs. The credential
 * properties map onto the matching getters, and an apiKey property is used as the API key in place
 * of clientId. An environment name that matches no known one yields endpoints with no environment
 * part in the host. It also checks that withHttpClient stores the client and returns the same
 * Config, so calls can be chained.
 */
package com.adobe.dps.client.utils

import java.util.Properties

import com.adobe.dps.client.utils.Config.Environment
import org.apache.http.impl.client.HttpClients
import org.junit.Assert.{assertEquals, assertNull, assertSame}
import org.junit.Test

class ConfigTest {

  /**
   * Builds Properties from key-value pairs; a repeated key keeps its last value, since setProperty
   * overwrites.
   */
  private def props(pairs: (String, String)*): Properties = {
    val p = new Properties
    pairs.foreach { case (k, v) => p.setProperty(k, v) }
    p
  }

  @Test def buildsSettingsFromPropertiesEnvironmentOrEndpoints(): Unit = {
    // The properties-only constructor takes its client version from Config.SDK_CLIENT_VERSION, and
    // clientId is read as the API key when no apiKey property is set.
    val c = new Config(props("environment" -> "stage01", "clientId" -> "id", "clientSecret" -> "s",
      "refreshToken" -> "r", "deviceId" -> "d", "deviceToken" -> "t"))
    assertEquals("https://pecs.stage01.publish.adobe.io", c.getProducerEndpoint)
    assertEquals("https://ims-na1-stg1.adobelogin.com", c.getImsEndpoint)
    assertEquals("https://authorization.stage01.publish.adobe.io", c.getAuthorizationEndpoint)
    assertEquals(Config.SDK_CLIENT_VERSION, c.getClientVersion)
    assertEquals(List("id", "s", "r", "d", "t"),
      List(c.getApiKey, c.getClientSecret, c.getRefreshtoken, c.getDeviceId, c.getDevicetoken))
    assertEquals("k", new Config("v1", props("apiKey" -> "k", "clientId" -> "id")).getApiKey)

    // Names match case-sensitively: stage01 picked the stage hosts above, but Stage01 matches
    // nothing and gets the hosts with no environment part.
    val unknown = new Config("v1", props("environment" -> "Stage01"))
    assertEquals("https://pecs.publish.adobe.io", unknown.getProducerEndpoint)
    assertEquals("https://ims-na1.adobelogin.com", unknown.getImsEndpoint)
    assertEquals("https://authorization.publish.adobe.io", unknown.getAuthorizationEndpoint)

    // An Environment value picks its own set of hosts, while its IMS endpoint is the same one
    // stage01 uses.
    val env = new Config(Environment.jupiter02, "v2", "k", "s", "r", "d", "t")
    assertEquals(List("https://pecs-jupiter02.lab.digitalpublishing.adobe.io", "https://ims-na1-stg1.adobelogin.com",
      "https://amas-jupiter02.lab.digitalpublishing.adobe.io", "v2", "t"),
      List(env.getProducerEndpoint, env.getImsEndpoint, env.getAuthorizationEndpoint, env.getClientVersion, env.getDevicetoken))

    val explicit = new Config("https://p", "https://i", "https://a", "v3", "k", "s", "r", "d", "t")
    assertEquals(List("https://p", "https://i", "https://a"),
      List(explicit.getProducerEndpoint, explicit.getImsEndpoint, explicit.getAuthorizationEndpoint))
    // No HTTP client is set until withHttpClient is called.
    assertNull(explicit.getHttpClient)
    val client = HttpClients.createDefault()
    // The client is closed in finally, so it is released even when an assertion fails.
    try {
      assertSame(explicit, explicit.withHttpClient(client))
      assertSame(client, explicit.getHttpClient)
    } finally client.close()
  }
}
