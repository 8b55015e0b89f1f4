package com.weldezo.is.ps.j2ee

import java.io.{ByteArrayInputStream, InputStream}
import java.net.{HttpURLConnection, URL}
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.{Handler, Level, LogRecord, Logger}
import javax.imageio.ImageIO

import scala.collection.JavaConverters._

import com.weldezo.is.stubs.StandInHosts
import com.weldezo.is.stubs.ipp.IppStandInServer
import org.apache.commons.io.IOUtils
import org.eclipse.jetty.server.{Request, RequestLog, Response, Server, ServerConnector}
import org.eclipse.jetty.webapp.WebAppContext

/**
 * The web application (src/main/webapp) in Jetty on a loopback port, with the stand-in hosts
 * (StandInHosts: the sample catalog, the IPP, Pablo and XFL stand-ins). The settings it reads are
 * system properties: the hosts' settings, the IP-override list 127.0.0.1 and any given.
 */
class WebApp(settings: (String, String)*) {
  private val hosts = StandInHosts.start()
  private var ipp = hosts.getIpp
  /** the request attributes of each request, by "uri?query" */
  private val attributes = new ConcurrentHashMap[String, Map[String, AnyRef]]
  private val server = new Server()
  private val connector = new ServerConnector(server)
  connector.setHost("127.0.0.1")
  server.addConnector(connector)
  private val context = new WebAppContext("src/main/webapp", "/")
  context.setParentLoaderPriority(true)
  server.setHandler(context)
  server.setRequestLog(new RequestLog {
    def log(request: Request, response: Response): Unit = attributes.put(request.getRequestURI + "?" + request.getQueryString,
      request.getAttributeNames.asScala.map(name => name -> request.getAttribute(name)).toMap)
  })
  WebApp.synchronized {
    for ((key, value) <- hosts.getSettings.asScala ++ Seq("platformServer.allowIPOverrideAddressList" -> "127.0.0.1") ++ settings) {
      System.setProperty(key, value)
    }
    server.start()
  }
  private val base = "http://127.0.0.1:" + connector.getLocalPort

  def stop(): Unit = {
    server.stop()
    hosts.close()
    ipp.close()
  }

  def stopIpp(): Unit = ipp.close()

  /** starts another IPP stand-in where the stopped one was */
  def restartIpp(): Unit = {
    val props = new Properties
    props.setProperty(IppStandInServer.PORT_SETTING, hosts.getSettings.getProperty(StandInHosts.IMAGE_SERVER_PORT))
    props.setProperty(IppStandInServer.ROOT_SETTING, hosts.getSettings.getProperty(StandInHosts.IMAGE_ROOT))
    ipp = IppStandInServer.start(props)
  }

  def get(pathAndQuery: String, headers: (String, String)*): WebApp.Reply = {
    val connection = new URL(base + pathAndQuery).openConnection.asInstanceOf[HttpURLConnection]
    connection.setInstanceFollowRedirects(false)
    for ((name, value) <- headers) connection.setRequestProperty(name, value)
    val status = connection.getResponseCode
    val in: InputStream = if (status >= 400) connection.getErrorStream else connection.getInputStream
    val body = if (in != null) try IOUtils.toByteArray(in) finally in.close() else Array[Byte]()
    val replyHeaders = connection.getHeaderFields.asScala.collect { case (name, values) if name != null => name.toLowerCase -> values.get(0) }.toMap
    WebApp.Reply(status, replyHeaders, body)
  }

  /**
   * @return the request attributes of the last request for the path and query, once it is logged
   */
  def attributesOf(pathAndQuery: String): Map[String, AnyRef] = {
    val key = if (pathAndQuery.contains("?")) pathAndQuery else pathAndQuery + "?null"
    WebApp.eventually(attributes.get(key))
  }
}

object WebApp {
  lazy val default = new WebApp

  case class Reply(status: Int, headers: Map[String, String], body: Array[Byte]) {
    def text = new String(body, "UTF-8")

    /** width x height of the image in the body */
    def size = {
      val image = ImageIO.read(new ByteArrayInputStream(body))
      (image.getWidth, image.getHeight)
    }
  }

  /**
   * @return the value once it is not null, waiting up to 2 s
   */
  def eventually[T](value: => T): T = {
    val end = System.currentTimeMillis + 2000
    var result = value
    while (result == null && System.currentTimeMillis < end) {
      Thread.sleep(10)
      result = value
    }
    result
  }

  /**
   * @return the messages the code logs to the logger at FINE and above while it runs
   */
  def logged(logger: String)(code: => Unit): Seq[String] = {
    val messages = new java.util.concurrent.ConcurrentLinkedQueue[String]
    val handler = new Handler {
      def publish(record: LogRecord): Unit = messages.add(
        if (record.getParameters == null) record.getMessage else new java.text.MessageFormat(record.getMessage).format(record.getParameters))
      def flush(): Unit = {}
      def close(): Unit = {}
    }
    val log = Logger.getLogger(logger)
    val level = log.getLevel
    log.setLevel(Level.FINE)
    log.addHandler(handler)
    try code finally {
      Thread.sleep(100)
      log.removeHandler(handler)
      log.setLevel(level)
    }
    messages.asScala.toSeq
  }
}
