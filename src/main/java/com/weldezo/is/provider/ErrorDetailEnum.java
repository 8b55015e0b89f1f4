package com.weldezo.is.provider;

/**
 * How much an error message tells the client: a short title, the title with nothing about paths,
 * or the full failure.
 */
public enum ErrorDetailEnum {
  BRIEF,
  CENSORED,
  DETAILED
}
