/*
 * Generic one-way mapping from a source type E to a target type T, implemented by each Ximalaya
 * converter.
 */
package com.elvilio.lib.musicmodule.beanconverter;

public interface Converter<T, E> {

    T convert(E from);

}
