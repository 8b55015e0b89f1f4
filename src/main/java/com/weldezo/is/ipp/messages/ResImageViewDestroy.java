package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageViewDestroy; the accessors read the decoded fields in wire order.
 */
public class ResImageViewDestroy extends InMessage {
}
