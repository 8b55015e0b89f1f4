/*
 * Tests the Spring helpers: a BeanConfigurerProxy that exposes a bean's config interface over JMX
 * and keeps it in step with a preferences node, a placeholder configurer that reads user
 * preferences first and system preferences second, and PSConfig's path resolution from system
 * properties. Every test uses its own random preferences root, which is removed afterwards, so
 * runs don't see each other's values.
 */
package com.weldezo.is.spring

import java.lang.management.ManagementFactory
import java.util.prefs.Preferences
import java.util.{Properties, UUID}
import javax.management.{Attribute, ObjectName}

import org.junit.Assert._
import org.junit.{After, Test}
import org.springframework.beans.factory.support.{BeanDefinitionBuilder, DefaultListableBeanFactory}
import org.springframework.context.support.GenericApplicationContext
import org.springframework.core.io.ClassPathResource
import org.springframework.jmx.export.MBeanExporter

import scala.beans.BeanProperty
import scala.collection.JavaConversions._

/**
 * Plain bean whose properties are filled from placeholders.
 */
class Holder {
  @BeanProperty var name: String = _
  @BeanProperty var size: Int = _
  @BeanProperty var other: String = _
}

/**
 * Config interface given to the proxy; the JMX assertions expect only its members to be exported.
 */
trait CacheConfig {
  def getSize: Int
  def setSize(size: Int)
  def flush()
}

class Cache extends CacheConfig {
  private var size = 10
  /**
   * Counts flush calls so the test can see a JMX operation reach the bean.
   */
  var flushed = 0
  def getSize: Int = size
  /** Clamps to 100, so a stored preference has to follow the value the cache really holds. */
  def setSize(size: Int) { this.size = math.min(size, 100) }
  def flush() { flushed += 1 }
}

class SpringConfigTest {
  /** A test-only preferences root, removed after each test. */
  private val root = Preferences.userRoot().node("weldezo-test-" + UUID.randomUUID())

  /**
   * Removes the test node and flushes the user root so the removal is persisted and not left
   * behind.
   */
  @After def removeRoot() {
    root.removeNode()
    Preferences.userRoot().flush()
  }

  /**
   * Polls every 20 ms for up to 10 s, then asserts once more. Preference changes reach the bean
   * asynchronously, so a single immediate check could fail.
   */
  private def eventually(cond: => Boolean) {
    val end = System.currentTimeMillis + 10000
    while (!cond && System.currentTimeMillis < end) Thread.sleep(20)
    assertTrue(cond)
  }

  /**
   * Wires cache, proxy and exporter in one context and follows a value through JMX, the bean and
   * preferences in both directions.
   */
  @Test def beanConfigurerProxyKeepsBeanJmxAndPreferencesInStep() {
    val defaults = new Properties
    defaults.setProperty("cache.size", "7")
    val name = new ObjectName("weldezo.test:name=cache-" + UUID.randomUUID())
    val server = ManagementFactory.getPlatformMBeanServer
    val ctx = new GenericApplicationContext
    ctx.registerBeanDefinition("cache", BeanDefinitionBuilder.genericBeanDefinition(classOf[Cache]).getBeanDefinition)
    ctx.registerBeanDefinition("cacheConfig", BeanDefinitionBuilder.genericBeanDefinition(classOf[BeanConfigurerProxy])
      .addPropertyValue("targetName", "cache").addPropertyValue("configInterface", classOf[CacheConfig])
      .addPropertyValue("targetDefaults", defaults).addPropertyValue("prefRoot", root).getBeanDefinition)
    ctx.registerBeanDefinition("exporter", BeanDefinitionBuilder.genericBeanDefinition(classOf[MBeanExporter])
      .addPropertyValue("server", server).addPropertyValue("beans", mapAsJavaMap(Map(name.toString -> "cacheConfig"))).getBeanDefinition)
    ctx.refresh()
    try {
      val cache = ctx.getBean(classOf[Cache])
      val prefs = root.node("cache")
      val info = server.getMBeanInfo(name)
      assertEquals(Seq("size"), info.getAttributes.map(_.getName).toSeq)
      assertEquals(Seq("flush"), info.getOperations.map(_.getName).toSeq)
      // Reads the cache's own 10 and not the default 7, which the test sees only once the
      // preference is removed.
      assertEquals(10, server.getAttribute(name, "size"))

      // The JMX write of 500 is clamped to 100 by the cache, and the stored preference follows the
      // clamped value.
      server.setAttribute(name, new Attribute("size", 500))
      assertEquals(100, cache.getSize)
      assertEquals("100", prefs.get("size", null))

      // A preference written from outside is pushed into the bean.
      prefs.put("size", "42")
      eventually(cache.getSize == 42)
      // Removing the preference falls back to the targetDefaults value 7.
      prefs.remove("size")
      eventually(cache.getSize == 7)

      server.invoke(name, "flush", Array(), Array())
      assertEquals(1, cache.flushed)
    } finally {
      ctx.close()
    }
    // Closing the context unregisters the MBean.
    assertFalse(server.isRegistered(name))
  }

  /**
   * Without a bean factory, the test expects the proxy to watch the node named "cache" under the
   * root.
   */
  @Test def aProxyGivenOnlyItsTargetUsesTheNodeOfTheTargetsBeanName() {
    val (proxy, cache) = (new BeanConfigurerProxy, new Cache)
    proxy.setTarget(cache)
    proxy.setConfigInterface(classOf[CacheConfig])
    proxy.setTargetDefaults(new Properties)
    proxy.setPrefRoot(root)
    proxy.afterPropertiesSet()
    try {
      root.node("cache").put("size", "42")
      eventually(cache.getSize == 42)
    } finally proxy.destroy()
  }

  /**
   * The name is found in both user and system nodes, and the user value wins. The size exists only
   * in the system node, and other only in the Spring properties.
   */
  @Test def placeholdersResolveFromUserThenSystemPreferencesThenSpring() {
    val user = root.node("user")
    val system = root.node("system")
    user.node("srv/cfg").put("name", "user-name")
    system.node("srv/cfg").put("name", "system-name")
    system.node("srv/cfg").put("size", "12")
    val factory = new DefaultListableBeanFactory
    factory.registerBeanDefinition("holder", BeanDefinitionBuilder.genericBeanDefinition(classOf[Holder])
      .addPropertyValue("name", "${srv/cfg.name}").addPropertyValue("size", "${srv/cfg.size}")
      .addPropertyValue("other", "${plain.key}").getBeanDefinition)
    val configurer = new HierarchicalPreferencePlaceholderConfigurer(user, system)
    val props = new Properties
    props.setProperty("plain.key", "from-spring")
    configurer.setProperties(props)
    configurer.setLocation(new ClassPathResource("no-such.properties"))
    configurer.postProcessBeanFactory(factory)

    val holder = factory.getBean(classOf[Holder])
    assertEquals("user-name", holder.getName)
    assertEquals(12, holder.getSize)
    assertEquals("from-spring", holder.getOther)
  }

  /**
   * Sets the home and port properties and clears them in finally, so other tests don't inherit
   * them.
   */
  @Test def psConfigResolvesItsHomesAndPort() {
    System.setProperty("com.weldezo.isHome", "/opt/is")
    System.setProperty("com.weldezo.isSupervisorPort", "7001")
    try {
      assertEquals("/opt/is", PSConfig.getIsHome)
      // The rendering home is derived as a sibling of the IS home through "..".
      assertEquals("/opt/is/../ImageRendering", PSConfig.IR_HOME)
      assertEquals(7001, PSConfig.getSupervisorPort)
      assertEquals("/opt/is/conf/x", PSConfig.resolvePath("conf/x"))
      // An absolute path is returned as is and is not put under the home.
      assertEquals("/etc/x", PSConfig.resolveToFile("/etc/x").getPath)
      assertEquals("/opt/is/../ImageRendering/fonts", PSConfig.resolveToIRFile("fonts").getPath)
    } finally {
      System.clearProperty("com.weldezo.isHome")
      System.clearProperty("com.weldezo.isSupervisorPort")
    }
  }
}
