package com.weldezo.is.util.callbacks;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Optional value. some(null) is a present option that holds null; only none() is empty.
 * Iterating an option yields its value once when present and nothing otherwise.
 */
public final class Option<T> implements Iterable<T>, Serializable {
  private static final long serialVersionUID = 1L;

  private static final Option<?> NONE = new Option<Object>(false, null);

  /**
   * The held value; null for none.
   */
  @Nullable
  public final T value;

  private final boolean defined;

  @NotNull
  public static <T> Option<T> some(@Nullable T value) {
    return new Option<T>(true, value);
  }

  @SuppressWarnings({"unchecked"})
  @NotNull
  public static <T> Option<T> none() {
    return (Option<T>) NONE;
  }

  private Option(boolean defined, @Nullable T value) {
    this.defined = defined;
    this.value = value;
  }

  public boolean isDefined() {
    return defined;
  }

  public boolean isEmpty() {
    return !defined;
  }

  /**
   * @throws NoSuchElementException for none
   */
  public T get() {
    if (!defined) {
      throw new NoSuchElementException("none.get");
    }
    return value;
  }

  @Nullable
  public T orNull() {
    return value;
  }

  public T getOrElse(T alternative) {
    return defined ? value : alternative;
  }

  /**
   * A present null becomes scala.None, like scala.Option.apply.
   */
  @NotNull
  public scala.Option<T> toScalaOption() {
    return scala.Option.apply(value);
  }

  @NotNull
  @Override
  public Iterator<T> iterator() {
    return defined ? Collections.singletonList(value).iterator() : Collections.<T>emptyList().iterator();
  }

  /**
   * @param ifNone the text for none
   * @return the value's text, or ifNone for none
   */
  @NotNull
  public String toString(@NotNull String ifNone) {
    return defined ? String.valueOf(value) : ifNone;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Option)) return false;
    Option<?> other = (Option<?>) obj;
    return defined == other.defined && (value == null ? other.value == null : value.equals(other.value));
  }

  @Override
  public int hashCode() {
    return defined ? 31 + (value == null ? 0 : value.hashCode()) : 0;
  }

  @Override
  public String toString() {
    return defined ? "some(" + value + ')' : "none";
  }

  private Object readResolve() {
    return defined ? this : NONE;
  }
}
