package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageSaveRelease; the accessors read the decoded fields in wire order.
 */
public class ResImageSaveRelease extends InMessage {
}
