package com.weldezo.is.catalog

import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend

/**
 * An in-memory MongoDB server on a loopback port, for the tests.
 */
object MongoStandIn {
  /**
   * @return the started server and its "host:port"
   */
  def start(): (MongoServer, String) = {
    val server = new MongoServer(new MemoryBackend)
    server.bind("127.0.0.1", 0)
    (server, "127.0.0.1:" + server.getLocalAddress.getPort)
  }
}
