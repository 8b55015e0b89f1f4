package com.weldezo.is.sleng.ipp

import java.net.URLDecoder
import com.weldezo.is.ipp.messages._
import com.weldezo.is.sleng.{ColorConvertOptions, ColorProfileInfo}
import scala.util.DynamicVariable

class ImageAnchorFactory

object ImageAnchorFactory {
  /**
   * The pair is visible only while block runs; resolving a JCR or HTTP path outside such a block
   * throws IllegalStateException.
   */
  def withJcrCredentials[T](key: String, value: String)(block: => T): T = {
    _jcrCredentials.withValue((key, value))(block)
  }

  def toIppImageAnchor(imageName: String, vignette: Boolean): IppImageAnchor = imageName match {
    case S3Path(path) => new IppImageAnchorS3File("sc-storage://" + path)
    case JcrPath(server, path) => urlAnchor(urlDecode(server) + "/" + path, assetType(vignette), jcrCredentials)
    case _ => new IppImageAnchorFileName(imageName, assetType(vignette))
  }

  /**
   * The first match only rejects storage paths. The response cast must match the request kind, URI
   * or file name.
   */
  def getProfileInfo(profilePath: String, connection: IppConnection): ColorProfileInfo = {
    profilePath match {
      case S3Path(path) => throw new IllegalArgumentException(profilePath)
      case _ =>
    }
    profilePath match {
      case IppUri(uri) =>
        val req = new ReqColorProfileInfoUri(0, uri, 0)
        val res = connection.send(req).asInstanceOf[ResColorProfileInfoUri]
        val colorSpace = IppColorSpaceMap.pixelTypeToSleng(res.colorModel)
        val description = res.description
        val digest = res.signature
        new ColorProfileInfo(colorSpace, profilePath, description, digest, false)
      case _ =>
        val req = new ReqColorProfileInfo(0, profilePath, 0)
        val res = connection.send(req).asInstanceOf[ResColorProfileInfo]
        val colorSpace = IppColorSpaceMap.pixelTypeToSleng(res.colorModel)
        val description = res.description
        val digest = res.signature
        new ColorProfileInfo(colorSpace, profilePath, description, digest, false)
    }
  }

  /**
   * Storage paths are checked before the URI cases, source first. An empty source with a URI
   * destination sends an empty-URL source carrying the bound credentials. If either side is not a
   * URI, both raw strings go into the file-name request.
   */
  def getImageOpCMS(viewId: Int, options: ColorConvertOptions, srcProfilePath: String, dstProfilePath: String): OutMessage = {
    val intent = IppRenderIntentMap.slengToIpp(options.renderIntent)
    (srcProfilePath, dstProfilePath) match {
      case (S3Path(srcPath), _) =>
        throw new IllegalArgumentException("S3 paths are not supported in ICC profiles. '" +
                srcProfilePath + "', '" + dstProfilePath + "'")
      case (_, S3Path(dstPath)) =>
        throw new IllegalArgumentException("S3 paths are not supported in ICC profiles. '" +
                srcProfilePath + "', '" + dstProfilePath + "'")
      case ("", IppUri(uri)) =>
        new ReqImageOpCMSUri(
          0, viewId, 65537,
          intent, options.blackPointCompensation, options.dither,
          ippUri("", jcrCredentials), uri, 0)
      case (IppUri(srcUri), IppUri(dstUri)) =>
        new ReqImageOpCMSUri(
          0, viewId, 65537,
          intent, options.blackPointCompensation, options.dither,
          srcUri, dstUri, 0)
      case _ =>
        new ReqImageOpCMS(
          0, viewId, 65537,
          intent, options.blackPointCompensation, options.dither,
          srcProfilePath, dstProfilePath, 0)
    }
  }

  def associateProfileReq(profilePath: String, viewId: Int): OutMessage = {
    profilePath match {
      case IppUri(uri) => new ReqImageOpAssociateProfileUri(0, viewId, uri, 0)
      case S3Path(path) =>
        throw new IllegalArgumentException("S3 paths are not supported in ICC profiles. '" +
                profilePath + "'")
      case _ => new ReqImageOpAssociateProfile(0, viewId, profilePath, 0)
    }
  }

  private val EmptyStrings = Array.empty[String]

  // A "user:<name>" key carries user/password credentials; any other key is passed as a single header pair
  private def ippUri(url: String, cred: (String, String)) = cred match {
    // A "user:svc" key with value p gives user "svc" and password p with no headers.
    case (User(u), p) => new IppUri(url, u, p, EmptyStrings, EmptyStrings)
    case (k, v) => new IppUri(url, "", "", Array(k), Array(v))
  }

  private def urlAnchor(url: String, assetType: Int, cred: (String, String)) = cred match {
    case (User(u), p) => new IppImageAnchorRandomAccessUrl(url, u, p, EmptyStrings, EmptyStrings, assetType)
    case (k, v) => new IppImageAnchorRandomAccessUrl(url, "", "", Array(k), Array(v), assetType)
  }

  private def assetType(vignette: Boolean): Int = {
    if (vignette)
      65538
    else
      65537
  }

  /**
   * A storage path must start with "./". The JCR server segment stops at the first "/", and the
   * rest is captured whole.
   */
  private val S3Path = """^\./sc-storage:/(.*)$""".r
  private val JcrPath = """^/jcr-storage:/([^/]*)/(.*)$""".r
  private val HttpUrl = "^http://.*".r

  private def urlDecode(s: String) = {
    URLDecoder.decode(s, "UTF-8")
  }

  // Matches paths that IPP resolves as URIs, using the credentials bound by withJcrCredentials
  object IppUri {
    def unapply(path: String): Option[IppUri] = path match {
      case HttpUrl() => Some(ippUri(path, jcrCredentials))
      case JcrPath(h, p) => Some(ippUri(urlDecode(h) + "/" + urlDecode(p), jcrCredentials))
      case _ => None
    }
  }

  private val User = "^user:(.*)$".r

  private val _jcrCredentials = new DynamicVariable[(String, String)](null)

  /**
   * A null value means no withJcrCredentials block is active.
   */
  private def jcrCredentials = _jcrCredentials.value match {
    case creds: (String, String) => creds
    case null => throw new IllegalStateException("jcrCredentials undefined. Use: ImageAnchorFactory.withJcrCredentials()")
  }
}
