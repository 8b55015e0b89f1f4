package com.weldezo.is.cacheserver.shared;

import com.weldezo.is.util.diskcache.CacheKey;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"AccessToStaticFieldLockedOnInstance"})
public class CacheServerAccessImpl  {
    // Holds the server each thread used last. put and setLastModified reuse it, so one thread's
    // writes tend to go to the same server.
    private ThreadLocal<CacheServerConnection> currentServer = new ThreadLocal<CacheServerConnection>(); // store (last) preferred server for thread
    private static final Logger LOGGER = Logger.getLogger(CacheServerAccessImpl.class.getName());
    private final ReadWriteLock urlListLock = new ReentrantReadWriteLock();
    private List<CacheServerConnection> urlServerList = new LinkedList<CacheServerConnection>(); // guarded by urlListLock
    private int maxOverlap;
    private int connectTimeout;
    private int readTimeout;
    // The time in milliseconds when the no-server warning was last logged; 0 means it has never
    // been logged.
    private AtomicLong lastTimeLoggedNoCacheServersAvailable;

    public CacheServerAccessImpl(String urls, int connectTimeout, int readTimeout, int maxOverlap) {
        setServers(urls);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxOverlap = maxOverlap;
        lastTimeLoggedNoCacheServersAvailable = new AtomicLong(0);
    }

    /**
     * Clean up
     */
    public void destroy() {
        //As connections are stateless and closed after each use, there is no need to do any tear down.
    }

    /**
     * Get a snap-shot copy of the current list of cache servers, resetting their accumulated numbers if requested
     *
     * @param reset  If true, reset the access counters on the live list of cache servers as we copy them
     * @return Snapshot of server list
     */
    public List<CacheServerConnection> getCacheServerListSnapshot(boolean reset) {
        List<CacheServerConnection> list = new LinkedList<CacheServerConnection>();
        Lock lock = urlListLock.readLock();
        lock.lock();
        try {
            for (CacheServerConnection serverConnection : urlServerList) {
                // Each snapshot entry is a copy taken before the live counters are cleared, so it
                // keeps the counts as they stood.
                CacheServerConnection connection = new CacheServerConnection(serverConnection);
                list.add(connection);
                if (reset) {
                    serverConnection.clearCachingInfo();
                }
            }
        } finally {
            lock.unlock();
        }
        return list;
    }

    /**
     * Returns the live list of cache servers
     *
     * @return list of servers
     */
    public List<CacheServerConnection> getCacheServerList() {
        // The list is new, but its elements are the live shared connection objects, so their
        // counters keep changing after return.
        List<CacheServerConnection> list = new LinkedList<CacheServerConnection>();
        Lock lock = urlListLock.readLock();
        lock.lock();
        try {
            for (CacheServerConnection serverConnection : urlServerList) {
                list.add(serverConnection);
            }
        } finally {
            lock.unlock();
        }
        return list;
    }

    /**
     * Return a list of the cache server URLs that are currently valid.
     * Generates a semicolon separated list of URL.
     *
     * @return List of server URLs
     */
    public String getServers() {
        Lock lock = urlListLock.readLock();
        lock.lock();
        try {
            return urlListAsString(urlServerList);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Set a new list of cache server URLs. Any servers whose URL is still in the
     * list retain all their statistical counts. Any server whose URL is not in
     * the list, whose URL is invalid, or which is the local host, is removed.
     *
     * @param urls semicolon separated list of cache servers URLs
     */
    public void setServers(String urls) {
        List<String> urlList = parseUrls(urls);
        List<CacheServerConnection> tmpServerList = new LinkedList<CacheServerConnection>();
        Lock lock = urlListLock.writeLock();
        lock.lock();
        try {
            // Copy over any urls in the new list that are still present in
            // the url list.
            for (String url : urlList) {
                // Existing connection objects are kept by exact string match, so their counters
                // survive. Any change in spelling, such as a trailing slash, makes a new entry
                // with fresh counters.
                CacheServerConnection server = findServerInList(url, urlServerList);
                if (server != null) {
                    tmpServerList.add(server);
                } else {
                    // Check to ensure there are no known problems with this url.
                    try {
                        // A URL that names this host is skipped without a log message. A URL that
                        // cannot be parsed or resolved throws, is logged and skipped; the other
                        // URLs are still applied.
                        if (!serverIsSelf(url)) {
                            tmpServerList.add(new CacheServerConnection(url));
                        }
                    }
                    catch (Exception ex) {
                        LOGGER.log(Level.WARNING, "Rejected cache server url " + url, ex);
                    }
                }
            }
            // The list is replaced, not changed in place, so snapshots and live lists already
            // handed out stay unchanged. Lookups and DNS resolution happen while the write lock is
            // held.
            urlServerList = tmpServerList;
        } finally {
            lock.unlock();
        }
    }

    public int getMaxOverlap() {
        return maxOverlap;
    }

    public void setMaxOverlap(int maxOverlap) {
        this.maxOverlap = maxOverlap;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Set the connect timeout for the http client.
     *
     * @param connectTimeout
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * Set the read timeout for the http client.
     *
     * @param readTimeout
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Retrieve a value from the cache server.
     *
     * @param client  string to identify the custom client.
     * @param companyName name to identify the customer/company
     * @param queryString Context specific, normally query string in the form &&Qs1=q1&Qs2=q2 retrieved
     *                    from the original cache server requerst
     * @param refererUrl  Full referrer url string
     * @param key Cache identification.
     * @return CacheServerCacheEntry result.  On error, return has no data and a LastModified of 0.
     */
    @NotNull
    public CacheServerCacheEntry get(@NotNull String client, @NotNull String companyName, @NotNull String queryString, @NotNull String refererUrl, @NotNull CacheKey key) {
        // This size check reads the list without the lock; a list swapped in by setServers is
        // still handled, because selectServer reads it again under the lock.
        if (urlServerList.isEmpty()) {
            return new CacheServerCacheEntry(null, 0L);
        }
        boolean usePreviousConnection = false;
        CacheServerConnection cacheServerConnection = selectServer(key, usePreviousConnection);
        if (cacheServerConnection == null) {
            // A warning is logged at most about once per second. The check and the set are not
            // atomic, so two threads may both log.
            if (System.currentTimeMillis() > lastTimeLoggedNoCacheServersAvailable.get() + 1000) {
                LOGGER.log(Level.WARNING, "No cache servers available to talk to");
                lastTimeLoggedNoCacheServersAvailable.set(System.currentTimeMillis());
            }
            return new CacheServerCacheEntry(null, 0L);
        }

        String serverUrl = cacheServerConnection.getServerUrl();

        String url = getFullServerUrl(serverUrl, client, companyName, queryString, key);

        refererUrl = processUrl(refererUrl);

        return getCacheData(cacheServerConnection, url, refererUrl);
    }

    /**
     * Place data in the cache server against an key by sending it to the cache server.
     *
     * @param client  string to identify the custom client
     * @param companyName name to identify the customer/company
     * @param refererUrl  the request referer url
     * @param key Cache identification
     * @param payload Data to save
     * @param lastModified LastModified date.
     * @return CREATED on success, NO_ACTION otherwise.
     */
    @NotNull
    public CacheServerAccess.PutResult put(@NotNull String client, @NotNull String companyName, @NotNull String refererUrl, @NotNull CacheKey key, @NotNull byte[] payload,
                                           long lastModified) {
        if (urlServerList.isEmpty()) {
            return CacheServerAccess.PutResult.NO_ACTION;
        }
        boolean usePreviousConnection = true;
        CacheServerConnection cacheServerConnection = selectServer(key, usePreviousConnection); // pick a cache server for the digest
        if (cacheServerConnection == null) {
            LOGGER.log(Level.WARNING, "Failed to put cache data to the cache server as there is no current cache server");
            return CacheServerAccess.PutResult.NO_ACTION;
        }

        String queryString = ""; // no query string for Put operations
        String url = getFullServerUrl(cacheServerConnection.getServerUrl(), client, companyName, queryString, key);

        refererUrl = processUrl(refererUrl);

        return sendCacheData(cacheServerConnection, url, payload, lastModified, refererUrl);
    }

    /**
     * Set the last modified date of data in the cache server.
     * @param client  string to identify the client
     * @param companyName name to identify the customer/company
     * @param refererUrl  the request referer url
     * @param key Cache identification
     * @param lastModified LastModified date.
     * @return true on success, false otherwise.
     */
    @SuppressWarnings({"unused"})
    public boolean setLastModified(@NotNull String client, @NotNull String companyName, @NotNull String refererUrl, @NotNull CacheKey key, long lastModified) {
        if (urlServerList.isEmpty()) {
            return false;
        }
        boolean usePreviousConnection = true;
        CacheServerConnection cacheServerConnection = selectServer(key, usePreviousConnection); // pick a cache server for the digest
        if (cacheServerConnection == null) {
            LOGGER.log(Level.WARNING, "Failed to set last modified for cache data in the cache server as there is no current cache server");
            return false;
        }

        String queryString = ""; // no query string
        String url = getFullServerUrl(cacheServerConnection.getServerUrl(), client, companyName, queryString, key);

        refererUrl = processUrl(refererUrl);

        return sendLastModified(cacheServerConnection, url, lastModified, refererUrl);
    }

    @NotNull
    private CacheServerCacheEntry getCacheData(CacheServerConnection cacheServerConnection, String url, @NotNull String refererUrl) {
        // Every increment is matched by the decrement in finally, including on IOException, so the
        // count that selectServer compares with maxOverlap does not drift.
        cacheServerConnection.incrementConnections();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Referer", refererUrl);
            // Reading a header sends the request; timeouts and Referer must be set before this
            // line. A 404 still carries whatever Last-Modified the server sent, while an
            // IOException result uses 0.
            long lastModified = connection.getHeaderFieldDate("Last-Modified", 0L);
            int result = connection.getResponseCode();
            // A miss is counted only for 404; other non-200 statuses return an empty entry without
            // counting a miss.
            if (result == HttpURLConnection.HTTP_NOT_FOUND) { // we return null for missing data
                consumeData(connection, result);
                cacheServerConnection.incrementCacheMisses();
                return new CacheServerCacheEntry(null, lastModified);
            } else if (result != HttpURLConnection.HTTP_OK) {
                LOGGER.log(Level.WARNING, "Failed to perform GET {0} received HTTP status {1}", new Object[] {url, result});
                consumeData(connection, result);
                return new CacheServerCacheEntry(null, lastModified);
            }
            int contentLength = connection.getContentLength();
            connection.getContentType();
            InputStream in = connection.getInputStream();
            byte[] buffer = null;
            try {
                buffer = readData(in, contentLength);
            } finally {
                IOUtils.closeQuietly(in);
            }
            return new CacheServerCacheEntry(buffer, lastModified);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Failed to perform GET {0} from server {1} due to IOException {2}", new Object[] {url, cacheServerConnection.getServerUrl(), e} );
            return new CacheServerCacheEntry(null, 0L);
        } finally {
            cacheServerConnection.decrementConnections();
        }
    }

    private CacheServerAccess.PutResult sendCacheData(CacheServerConnection cacheServerConnection, String url,
                                                      @NotNull byte[] payload, long lastModified, @NotNull String refererUrl) {
        // NOTE: the lastModified date is not sent as a header, instead we pass it on the url string
        cacheServerConnection.incrementConnections();
        // The lastModified time goes in the query string. The URL built for puts has no query
        // string, so "?" is correct here; adding a query string in put would produce two "?".
        url = url + "?setlastmodified=" + lastModified;
        OutputStream out = null;
        DataOutputStream dataOut = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Referer", refererUrl);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");

            out = connection.getOutputStream();
            dataOut = new DataOutputStream(out);
            dataOut.write(payload, 0, payload.length);

            // getResponseCode sends the written body and waits for the reply; the output stream
            // must be fully written before this line.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                LOGGER.log(Level.WARNING, "Attempt to perform PUT {0} received HTTP status {1}", new Object[] {url, status});
                int contentLength = connection.getContentLength();
                connection.getContentType();
                InputStream errorStream = null;
                try {
                    errorStream = connection.getErrorStream();
                    byte[] buffer = readData(errorStream, contentLength);
                    String errResponse = new String(buffer);
                    LOGGER.log(Level.WARNING, "Response from failed PUT {0} is {1}", new Object[] {url, errResponse});
                    return CacheServerAccess.PutResult.NO_ACTION;
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "Failed to get error response for PUT {0} due to IOException: {1}", new Object[] {url, e});
                    return CacheServerAccess.PutResult.NO_ACTION;
                }
                finally {
                    IOUtils.closeQuietly(errorStream);
                }
            }
            // Creates are counted only after a 200 reply and a full read of the body.
            consumeData(connection, status); // consume to keep jdk keep alive working nicely
            cacheServerConnection.incrementCacheCreates();
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Failed to perform PUT {0} due to IOException {1}", new Object[] {url, e});
            return CacheServerAccess.PutResult.NO_ACTION;
        } finally {
            IOUtils.closeQuietly(dataOut);
            IOUtils.closeQuietly(out);
            cacheServerConnection.decrementConnections();
        }
        return CacheServerAccess.PutResult.CREATED;
    }

    private boolean sendLastModified(CacheServerConnection cacheServerConnection, @NotNull String url, long lastModified, @NotNull String refererUrl) {
        cacheServerConnection.incrementConnections();
        url = url + "?setlastmodified=" + lastModified;
        OutputStream out = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Referer", refererUrl);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");

            // Opening the output stream with an empty body makes this a PUT with no content; only
            // the query parameter carries data.
            out = connection.getOutputStream();

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                LOGGER.log(Level.WARNING, "Attempt to update last modified date {0} received HTTP status {1}", new Object[] {url, status});
                int contentLength = connection.getContentLength();
                connection.getContentType();
                InputStream errorStream = null;
                try {
                    errorStream = connection.getErrorStream();
                    byte[] buffer = readData(errorStream, contentLength);
                    String errResponse = new String(buffer);
                    LOGGER.log(Level.WARNING, "Response from failed PUT {0} is {1}", new Object[] {url, errResponse});
                    return false;
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "Failed to get error response for PUT {0} due to IOException: {1}", new Object[] {url, e});
                    return false;
                } finally {
                    IOUtils.closeQuietly(errorStream);
                }
            }
            consumeData(connection, status); // consume to keep jdk keep alive working nicely
            // An update of the last-modified date is counted as a create in the server statistics.
            cacheServerConnection.incrementCacheCreates();
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Failed to perform PUT {0} due to an IOException", url);
            LOGGER.log(Level.FINER, "Reason:", e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            cacheServerConnection.decrementConnections();
        }
        return true;
    }

    private static List<String> parseUrls(String urls) {
        // Empty tokens are dropped by StringTokenizer, so ";;" or a trailing ";" adds nothing. A
        // blank string gives an empty list and disables all access. Tokens are not trimmed one by
        // one.
        String trimmedUrls = urls.trim();

        List<String> result = new ArrayList<String>();
        StringTokenizer t = new StringTokenizer(trimmedUrls, ";");
        while (t.hasMoreTokens()) {
            String url = t.nextToken();
            result.add(url);
        }

        return Collections.unmodifiableList(result);
    }

    private static String urlListAsString(List<CacheServerConnection> urlServerList) {
        String result = "";
        for (CacheServerConnection server : urlServerList) {
            String url = server.getServerUrl();
            result = (result.length() == 0)
                     ? url
                     : result + ";" + url;
        }
        return result;
    }

    /**
     * Consume the complete output. This is needed to keep the keep-alive
     * functionality of URLConnection working.
     */
    private void consumeData(HttpURLConnection connection, int status) throws IOException {
        InputStream in;
        // For 4xx statuses HttpURLConnection throws from getInputStream, so the error stream is
        // read instead. Other statuses, including 5xx, go through getInputStream, which can throw
        // an IOException that the callers catch.
        if (status >= 400 && status < 500) {
            in = connection.getErrorStream();
        }
        else {
            in = connection.getInputStream();
        }
        try {
            readData(in, -1);
        }
        finally {
            IOUtils.closeQuietly(in);
        }
    }

    @NotNull
    private byte[] readData(InputStream in, int contentLength) throws IOException {
        if (in == null) { // getErrorStream gives null for an empty body
            return new byte[0];
        }
        // One extra byte beyond the declared length lets the read loop see end of stream without
        // first growing the buffer. With no length known, 1000 bytes is the starting size.
        int bufferLength = (contentLength >= 0)
                           ? contentLength + 1
                           : 1000;
        byte[] buffer = new byte[bufferLength];
        int totalRead = 0;
        while (true) {
            if (totalRead >= bufferLength) { // need to extend buffer
                // Growth by 1.5x plus one. Example: 1000 becomes 1501, then 2252.
                int newLength = (int) (1.5 * bufferLength + 1);
                buffer = Arrays.copyOf(buffer, newLength);
                bufferLength = newLength;
            }
            int nRead = in.read(buffer, totalRead, bufferLength - totalRead);
            if (nRead == -1) { // end of content
                // A length mismatch is only logged; whatever was read is still returned.
                if (contentLength >= 0 && contentLength != totalRead) {
                    LOGGER.log(Level.WARNING, "Read " + totalRead + " bytes, but content length was specified as " + contentLength + " bytes");
                }
                // The buffer is always cut to the bytes actually read, so callers can take its
                // length as the payload size. An empty body gives a zero-length array.
                if (totalRead < bufferLength) { // trim buffer to minimum size
                    buffer = Arrays.copyOf(buffer, totalRead);
                }
                return buffer;
            } else {
                totalRead += nRead;
            }
        }
    }

    @Nullable
    private CacheServerConnection selectServer(@NotNull CacheKey key, boolean usePreviousConnection) {
        // reuse any previous connected server from this thread - have limit on number of outstanding connections
        CacheServerConnection selectedConnection = null;
        if (usePreviousConnection) {
            selectedConnection = currentServer.get();
            if (selectedConnection != null) {
                Lock lock = urlListLock.readLock();
                lock.lock();
                try {
                    // The thread's last server is reused only if it is still in the current list,
                    // since setServers may have dropped it, and it still passes the same checks as
                    // a fresh pick.
                    if (urlServerList.contains(selectedConnection) && selectedConnection.isActive() &&
                        connectionSupportsShard(selectedConnection, key) &&
                        (selectedConnection.getNumConnections() < maxOverlap)) {
                        return selectedConnection;
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

        selectedConnection = null;
        int numConnections = Integer.MAX_VALUE;
        Random random = new Random();
        int numTies = 0;
        // Pick server for this thread - the active server has fewest number of connections currently - if multiple servers
        // with the number connections that are all the ties then pick one at random - maybe should be round-robin?
        Lock lock = urlListLock.readLock();
        lock.lock();
        try {
            for (CacheServerConnection connection : urlServerList) {
                // A server is eligible only if it is active, its shard range covers the key and it
                // has fewer than maxOverlap outstanding requests; if none qualifies, null is
                // returned and callers report no server.
                if (connection.isActive() && connectionSupportsShard(connection, key) && (connection.getNumConnections() < maxOverlap)) {
                    if (connection.getNumConnections() < numConnections) {
                        numTies = 1;
                        numConnections = connection.getNumConnections();
                        selectedConnection = connection;
                    } else if (connection.getNumConnections() == numConnections) { // we seen one or more items already with the same number of connections
                        numTies++;
                        // Reservoir sampling over ties: the k-th server seen with the same lowest
                        // count replaces the choice with probability 1/k, so each tied server ends
                        // up chosen with equal chance in a single pass. Example: with three ties,
                        // the third replaces with 1/3, the second survives with 1/2 * 2/3 = 1/3.
                        if (random.nextDouble() < 1.0 / numTies) {
                            numConnections = connection.getNumConnections();
                            selectedConnection = connection;
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        // The pick, including null, is remembered per thread; put and setLastModified later try
        // this server first.
        currentServer.set(selectedConnection); // as we have picked a server, save it for us the next time
        return selectedConnection;
    }

    public static String getCacheAccessUrl(String client, String companyName, CacheKey key) {
        // The path is company, client, then the hex digest, and this method is public so other
        // code can build the same path.
        return companyName + "/" + client + "/" + key.getBase16Digest();
    }

    private static String getFullServerUrl(String serverUrl, String client, String companyName, String queryString, CacheKey key) {
        String url = serverUrl;
        // A slash is added only if missing, so server URLs with or without a trailing slash both
        // give one separator.
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += getCacheAccessUrl(client, companyName, key);
        if (!queryString.isEmpty()) {
            url += "?" + queryString;
        }
        return url;
    }

    @Nullable
    private static CacheServerConnection findServerInList(String url, List<CacheServerConnection> list) {
        for (CacheServerConnection server : list) {
            String serverUrl = server.getServerUrl();
            if (serverUrl.equals(url)) {
                return server;
            }
        }
        return null;
    }

    private static String processUrl(String url) {
        int maxLength = 1000;
        String tmp = url;
        if (tmp.length() > maxLength) {
            tmp = tmp.substring(0, maxLength);
        }
        // \r and \n would end the http header early, so encode them
        tmp = tmp.replaceAll ("\r", "%0D");
        tmp = tmp.replaceAll ("\n", "%0A");
        tmp = tmp.replaceAll (" ", "%20");

        return tmp;
    }

    private boolean connectionSupportsShard(CacheServerConnection connection, CacheKey key) {
        double shardRangeLow = connection.getShardRangeLow();
        double shardRangeHigh = connection.getShardRangeHigh();
        // A range of exactly 0.0 to 1.0 accepts every key without computing the shard value, so a
        // malformed digest never blocks such a server.
        if (shardRangeLow == 0.0 && shardRangeHigh == 1.0) {
            return true;
        }

        double shardValue;
        try {
            shardValue = computeShardValue(key);
            // When low <= high the range is a plain closed interval; otherwise control falls
            // through to the wrap-around test below. Example: low 0.9, high 0.1 accepts 0.95 and
            // 0.05 but rejects 0.5.
            if (shardRangeLow <= shardRangeHigh) {
                return shardValue >= shardRangeLow && shardValue <= shardRangeHigh;
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Computing shard value for cache server access failed for cache key " + key.getBase16Digest(), ex);
            return false;
        }
        // handle special case where connection shard range wraps around zero, e.g. 0.9 to 0.1
        return (shardValue >= shardRangeLow || shardValue <= shardRangeHigh);
    }

    /**
     * Convert key (which is MD5 digest of some kind) into a double value in [0,1], which has an approximately uniform distribution
     * across the range.
     * @param key
     * @return double value in range [0,1]
     */
    private double computeShardValue(CacheKey key) throws Exception {
        String hexString = key.getBase16Digest();
        int stringLength = hexString.length();
        // Only the last 8 hex digits are used, so the value fits in a long and the ratio stays
        // below 1. Example: digest ending "80000000" gives 0x80000000 / 16^8 = 0.5; ending
        // "ffffffff" gives just under 1.0.
        int length = Math.min(stringLength, 8); // last 8 digits
        if (length == 0) {
            throw new Exception("Cache key getBase16Digest returns empty string");
        }
        String subString = hexString.substring(stringLength - length);
        double denominator = Math.pow(16.0, length);
        double numerator = Long.parseLong(subString, 16); // convert hex encoding to a long
        double result = numerator / denominator;
        assert result >= 0.0 && result <= 1.0;
        return result;
    }

    /**
     * Determine whether the host of the given url is bound to a local network interface (NIC).
     */
    private boolean serverIsSelf(String url) throws Exception {
        URI uri = new URI(url);
        String hostName = uri.getHost();
        InetAddress inetAddress = InetAddress.getByName(hostName);
        NetworkInterface nif = NetworkInterface.getByInetAddress(inetAddress);
        return nif != null;
    }
}
