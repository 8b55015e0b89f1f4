package com.weldezo.is.photoshop;

import com.weldezo.is.photoshop.pablo.BasePhotoshopRequest;
import com.weldezo.is.provider.CacheSpec;
import com.weldezo.is.provider.FmtSpec;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.util.callbacks.Option;

import static com.weldezo.is.util.callbacks.Option.none;

/**
 * A layered-document request: the layer modifiers, plus the response format, the catalog record
 * of the document and the cache use. Each is none() until the request specifies it.
 */
public class PhotoshopRequest extends BasePhotoshopRequest {
  private Option<FmtSpec> format = none();
  private Option<ObjectRecord> record = none();
  private Option<CacheSpec> cache = none();

  public Option<FmtSpec> getFormat() {
    return format;
  }

  public void setFormat(Option<FmtSpec> format) {
    this.format = format;
  }

  public Option<ObjectRecord> getRecord() {
    return record;
  }

  public void setRecord(Option<ObjectRecord> record) {
    this.record = record;
  }

  public Option<CacheSpec> getCache() {
    return cache;
  }

  public void setCache(Option<CacheSpec> cache) {
    this.cache = cache;
  }
}
