package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageSaveCancel; the accessors read the decoded fields in wire order.
 */
public class ResImageSaveCancel extends InMessage {
}
