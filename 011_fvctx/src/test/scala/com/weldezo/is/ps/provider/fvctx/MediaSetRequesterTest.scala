package com.weldezo.is.ps.provider.fvctx

import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.net.InetAddress
import java.nio.file.Files
import java.util.EnumSet

import scala.collection.JavaConverters._

import com.weldezo.is.catalog.client.{CatalogHelper, CatalogNode}
import com.weldezo.is.catalog.mongo.MongoCatalogAccessor
import com.weldezo.is.catalog.service.lookup.DatabaseCatalogLookupService
import com.weldezo.is.catalog.util.ObjectTypeEnum.IS
import com.weldezo.is.catalog.{CatalogAttributesBean, CatalogRecord, MongoStandIn}
import com.weldezo.is.provider.catalog.Catalog
import com.weldezo.is.provider.{RequestContext, TextResponseTypeEnum}
import com.weldezo.is.ps.provider.{IZoomException, ResourceAccessor}
import com.weldezo.is.sleng.ipp.{IppFixture, IppImageServer, IppSimpleConnection}
import com.weldezo.is.sleng.{CacheEnum, FXGServer}
import com.weldezo.is.stubs.ipp.IppStandInServer
import com.weldezo.is.util.{MimeTypeEnum, PSDeploymentConfig, TextEncodingTypeEnum}
import org.junit.Assert._
import org.junit.Test

/**
 * Media set requests of catalog "acme" in the catalog store (in-memory MongoDB), with image sizes
 * from the IPP stand-in.
 */
class MediaSetRequesterTest {
  private def withRequester(test: ((String, String, Boolean) => MediaSetRequester) => Unit): Unit = {
    val (mongo, host) = MongoStandIn.start()
    System.setProperty("test-mongodb.host", host)
    val store = MongoCatalogAccessor.mongoCatalogAccessor()
    val images = Files.createTempDirectory("mediaset").toFile
    IppFixture.png(new File(images, "acme/shoe"), 40, 30, 72, 0xFF0000FF, "")
    IppFixture.png(new File(images, "hat"), 20, 10, 72, 0xFF00FF00, "")
    val settings = new java.util.Properties
    settings.setProperty(IppStandInServer.ROOT_SETTING, images.getPath)
    val ipp = IppStandInServer.start(settings)
    val server = new IppImageServer(new IppSimpleConnection(InetAddress.getLoopbackAddress.getHostAddress, ipp.getPort, 5000), new PSDeploymentConfig(8080))
    try {
      val acme = new CatalogAttributesBean("acme", 1L, true)
      acme.getFields.putAll(Map("LocaleStrMap" -> "fr_FR=fr", "HttpFlashStreamingContext" -> "http://media.example/hds/",
                         "HttpAppleStreamingContext" -> "http://media.example/hls/").asJava)
      Seq(new CatalogAttributesBean("", 1L, true), acme).foreach(store.createCatalog)
      def record(id: String, fields: (String, String)*) = {
        val result = new CatalogRecord("acme", id, IS, 1L)
        result.getFields.putAll(fields.toMap.asJava)
        result
      }
      store.addRecords(record("shoe", "Path" -> "acme/shoe"), record("hat"),
        record("shoes", "AssetType" -> "ImageSet", "ImageSet" -> "acme/shoe;acme/hat,acme/hat", "UserData" -> "title=Shoes^loc=fr^Chaussures"),
        record("turn", "AssetType" -> "SpinSet", "ImageSet" -> "acme/hat,acme/shoe"),
        record("flyer", "AssetType" -> "eCatalog", "ImageSet" -> "acme/shoe"),
        record("clip1", "AssetType" -> "Video", "Bitrate" -> "800000", "Path" -> "acme/clip1.mp4"), record("clip2", "AssetType" -> "Video", "Bitrate" -> "1600000"),
        record("clips", "AssetType" -> "VideoSet", "ImageSet" -> "acme/clip1,acme/clip2"),
        record("all", "AssetType" -> "MediaSet", "ImageSet" -> "acme/shoes;acme/hat,acme/shoe,acme/clips"),
        record("odd", "AssetType" -> "Hologram"))
      val helper = new CatalogHelper(new DatabaseCatalogLookupService(store), false, true, "any.example", "")
      val root = new CatalogNode(null, helper, helper.getDefaultCatalog, false)
      val catalog = new CatalogNode(root, helper, helper.lookupCatalog("acme"), false)
      val context = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[RequestContext]), new InvocationHandler {
        def invoke(proxy: Any, method: Method, args: Array[AnyRef]): AnyRef =
          if (method.getName == "getCatalog") catalog else java.lang.Boolean.FALSE
      }).asInstanceOf[RequestContext]
      val accessor = new ResourceAccessor {
        def getRecord(context: Catalog, path: String) = context.getRecord(path, IS)
      }
      val builder = new FvctxRequestBuilder
      test { (id, query, json) =>
        new MediaSetRequester(builder, accessor, context, builder.createRequest(catalog.getRecord(id), "acme/" + id, query),
          new FvctxFilter(EnumSet.allOf(classOf[MediaSetItemType])), 100, 5, 10, server, new FXGServer { def getVersion = "" },
          if (json) TextResponseTypeEnum.JSON else TextResponseTypeEnum.XML)
      }
    } finally {
      server.dispose()
      ipp.close()
      store.dispose()
      mongo.shutdownNow()
    }
  }

  private def answer(requester: MediaSetRequester) = new String(requester.getPixels(CacheEnum.ON), "UTF-8")

  private def failure(requester: MediaSetRequester) =
    try {
      requester.getPixels(CacheEnum.ON)
      fail()
    } catch {
      case e: IZoomException => e.getCode
    }

  @Test def setsAnswerTheirItemsWithTheImageSizes(): Unit = withRequester { requester =>
    val shoe = """<item height="30" name="acme/shoe" type="img" width="40"/>"""
    val shoes = answer(requester("shoes", "req=set&locale=fr_FR&labelkey=title", false))
    assertTrue(shoes, shoes.contains("""<set label="Chaussures" name="acme/shoes" type="img_set""""))
    assertTrue(shoes, shoes.contains("""<item height="30" name="acme/shoe" swatch="acme/hat" type="img" width="40"/><item height="10" name="acme/hat" type="img" width="20"/></set>"""))
    assertTrue(answer(requester("turn", "req=set", false)).contains("""type="spin" version="1"><item height="10" name="acme/hat""""))
    assertTrue(answer(requester("flyer", "req=set", false)).contains("""type="ecat" version="1">""" + shoe))
    assertTrue(answer(requester("clips", "req=set", false)).contains(
      """<item bitrate="800000" name="acme/clip1" type="video"/><item bitrate="1600000" name="acme/clip2" type="video"/>"""))
    val all = answer(requester("all", "req=set,json&handler=show&id=7&labelkey=title", true))
    assertTrue(all, all.startsWith("""show({"set":{"type":"media_set","name":"acme/all","version":1,"item":[{"type":"img_set","name":"acme/shoes","swatch":"acme/hat","label":"Shoes","""))
    assertTrue(all, all.contains("""{"type":"img","name":"acme/shoe","width":40,"height":30},{"type":"video_set","name":"acme/clips","item":[{"type":"video","""))
    assertTrue(all, all.endsWith(""","7");"""))
    assertEquals(IZoomException.UNKNOWN_SET_TYPE, failure(requester("odd", "req=set", false)))
  }

  @Test def multiBitrateSetsAnswerF4MOrM3U8(): Unit = withRequester { requester =>
    assertTrue(answer(requester("clips", "req=mbrset", false)).endsWith("""<manifest><id>acme/clips</id><media bitrate="800000" href="http://media.example/hds/acme/clip1.mp4"/><media bitrate="1600000" href="http://media.example/hds/clip2"/></manifest>"""))
    assertEquals("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nhttp://media.example/hls/acme/clip1.mp4\n#EXT-X-STREAM-INF:BANDWIDTH=1600000\nhttp://media.example/hls/clip2\n",
      answer(requester("clips", "req=mbrset&fmt=m3u8", false)))
    assertEquals(IZoomException.INVALID_MBR_SET_FORMAT, failure(requester("clips", "req=mbrset&fmt=png", false)))
  }

  @Test def cacheKeyCoversWhatTheAnswerDependsOn(): Unit = withRequester { requester =>
    def key(id: String, query: String) = requester(id, query, false).getCacheKey
    assertEquals(key("shoes", "req=set&locale=fr_FR"), key("shoes", "req=set&locale=fr_FR"))
    assertEquals(key("shoes", "req=set"), key("shoes", "req=set&cache=off&unknown=1"))
    for ((id, query) <- Seq("turn" -> "req=set", "shoes" -> "req=set&locale=de", "shoes" -> "req=set&labelkey=title", "shoes" -> "req=set&$v=1"))
      assertNotEquals(key("shoes", "req=set"), key(id, query))
    assertNotEquals(key("clips", "req=mbrset"), key("clips", "req=mbrset&fmt=m3u8"))
    val data = requester("all", "req=set,json", true).createResponseData(Array[Byte](1))
    assertEquals((TextEncodingTypeEnum.UTF_8, MimeTypeEnum.TEXT_JAVASCRIPT), (data.getEncoding, data.getMimeType))
  }
}
