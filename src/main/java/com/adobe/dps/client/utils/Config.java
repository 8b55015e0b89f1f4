/*
 * Holds the endpoints, client version and credentials that the client's HTTP calls are configured
 * from. Each constructor forwards to the next, more explicit one. A Properties object picks an
 * Environment by its "environment" entry and the credentials are read out by key. The Environment
 * then supplies its three endpoint URLs, and the last constructor only assigns fields. Every field
 * stays mutable through setters after construction.
 */
package com.adobe.dps.client.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.impl.client.CloseableHttpClient;

public class Config {

    public static final String SDK_CLIENT_VERSION = "DPSSDK-0.14.6";

    public static final String PROP_API_KEY = "apiKey";
    public static final String PROP_CLIENT_SECRET = "clientSecret";
    public static final String PROP_REFRESH_TOKEN = "refreshToken";
    public static final String PROP_DEVICE_ID = "deviceId";
    public static final String PROP_DEVICE_TOKEN = "deviceToken";

    /****
     * Environments
      ****/

    public enum Environment {

        /**
         * Each constant passes its URLs in the order ims, authorization, producer. This matches
         * the enum constructor below, not the order in which the fields are declared.
         */
        jupiter01("https://ims-na1-stg1.adobelogin.com"
                ,"https://authorization-jupiter01.lab.publish.adobe.io"
                ,"https://pecs-jupiter01.lab.digitalpublishing.adobe.io"
        ),

        jupiter02("https://ims-na1-stg1.adobelogin.com"
                ,"https://amas-jupiter02.lab.digitalpublishing.adobe.io"
                ,"https://pecs-jupiter02.lab.digitalpublishing.adobe.io"
        ),

        stage01("https://ims-na1-stg1.adobelogin.com" // note that stage01 does not have a separate ims
                ,"https://authorization.stage01.publish.adobe.io"
                ,"https://pecs.stage01.publish.adobe.io"
        ),

        stage02("https://ims-na1-stg1.adobelogin.com" // note that stage02 does not have a separate ims
                ,"https://authorization.stage02.publish.adobe.io"
                ,"https://pecs.stage02.publish.adobe.io"
        ),

        production("https://ims-na1.adobelogin.com"
                ,"https://authorization.publish.adobe.io"
                ,"https://pecs.publish.adobe.io"
        );

        /**
         * Maps each constant's name, as returned by toString, to the constant itself. It is filled
         * once in the static block below and read only by fromValue.
         */
        private static Map<String, Environment> constants = new HashMap<String, Environment>();
        String imsEndpoint;
        String producerEndpoint;
        String authorizationEndpoint;

        static {
            for (Environment c : values()) {
                constants.put(c.toString(), c);
            }
        };

        Environment(String imsEndpoint, String authorizationEndpoint, String producerEndpoint) {
            this.imsEndpoint = imsEndpoint;
            this.authorizationEndpoint = authorizationEndpoint;
            this.producerEndpoint = producerEndpoint;
        }

        /**
         * Looks the value up by exact, case-sensitive name and falls back to DEFAULT for null or
         * any unknown key. For example, "stage01" yields stage01, while "Stage01" or an Integer
         * yields production.
         */
        public static Environment fromValue(Object value) {
            if (value == null) {
                return DEFAULT;
            } else {
                Environment env = constants.get(value);
                return env != null ? env : DEFAULT;
            }
        }

        /**
         * Because production is the fallback, an absent or misspelled environment name silently
         * targets production rather than failing.
         */
        static Environment DEFAULT = production;
    }

    /****
     * End Environments
     */

    private String imsEndpoint;
    private String authorizationEndpoint;
    private String producerEndpoint;

    private String clientVersion;
    private String apiKey;
    private String clientSecret;
    private String refreshtoken;
    private String devicetoken;
    private String deviceId;
    /**
     * No constructor sets this field; callers supply it through withHttpClient, and getHttpClient
     * returns null until then.
     */
    private CloseableHttpClient httpClient;

    /**
     * Uses the SDK_CLIENT_VERSION constant as the client version.
     */
    public Config(Properties accessProperties) {
        this(SDK_CLIENT_VERSION,accessProperties);
    }
    /**
     * Reads the environment and credentials from the given properties.
     * @param clientVersion
     * @param accessProperties
     */
    public Config(String clientVersion, Properties accessProperties) {

        // Reads the raw "environment" entry with get rather than getProperty, so a value held only
        // in the Properties defaults is not seen and production is chosen.
        this(Environment.fromValue(accessProperties.get("environment")),
                clientVersion,
                accessProperties);
    }

    public Config(Environment environment, String clientVersion, Properties accessProperties) {

        // The API key comes from "apiKey", or from "clientId" when "apiKey" is absent. Any other
        // missing credential becomes null, and nothing is validated here.
        this(environment,
                clientVersion,
                accessProperties.getProperty(Config.PROP_API_KEY, accessProperties.getProperty("clientId")) ,
                accessProperties.getProperty(Config.PROP_CLIENT_SECRET),
                accessProperties.getProperty(Config.PROP_REFRESH_TOKEN),
                accessProperties.getProperty(Config.PROP_DEVICE_ID),
                accessProperties.getProperty(Config.PROP_DEVICE_TOKEN));
    }

    public Config(Environment environment,
                           String clientVersion,
                           String apiKey,
                           String clientSecret,
                           String refreshtoken,
                           String deviceId,
                           String deviceToken) {
        // Reorders the environment's endpoints into the producer, ims, authorization order that
        // the next constructor expects. Swapping them would send authorization or IMS requests to
        // the wrong host.
        this(environment.producerEndpoint,
             environment.imsEndpoint,
             environment.authorizationEndpoint,
             clientVersion,
             apiKey,
             clientSecret,
             refreshtoken,
             deviceId,
             deviceToken);
    }

    /**
     * Stores every argument as given, without null checks. Note that this parameter order differs
     * from the Environment constructor's.
     */
    public Config(String producerEndpoint,
                           String imsEndpoint,
                           String authorizationEndpoint,
                           String clientVersion,
                           String apiKey,
                           String clientSecret,
                           String refreshtoken,
                           String deviceId,
                           String deviceToken) {
        this.imsEndpoint = imsEndpoint;
        this.authorizationEndpoint = authorizationEndpoint;
        this.producerEndpoint = producerEndpoint;
        this.apiKey = apiKey;
        this.clientVersion = clientVersion;
        this.clientSecret = clientSecret;
        this.refreshtoken = refreshtoken;
        this.devicetoken = deviceToken;
        this.deviceId = deviceId;
    }


    public String getProducerEndpoint() {
        return producerEndpoint;
    }

    public void setProducerEndpoint(String producerEndpoint) {
        this.producerEndpoint = producerEndpoint;
    }

    public String getImsEndpoint() {
        return imsEndpoint;
    }

    public void setImsEndpoint(String imsEndpoint) {
        this.imsEndpoint = imsEndpoint;
    }

    public String getAuthorizationEndpoint() {
        return authorizationEndpoint;
    }

    public void setAuthorizationEndpoint(String authorizationEndpoint) {
        this.authorizationEndpoint = authorizationEndpoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * Returns the same value as getApiKey, matching the "clientId" property name that the
     * Properties constructor also accepts.
     */
    @Deprecated
    public String getClientId() {
        return getApiKey();
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Sets the HTTP client and returns this same instance, so it can be chained onto construction,
     * as in new Config(props).withHttpClient(client).
     */
    public Config withHttpClient(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }
}
