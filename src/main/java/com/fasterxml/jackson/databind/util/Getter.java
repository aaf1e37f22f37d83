/*
 * Defines a single-method contract that reads one value from a given bean object.
 */
package com.fasterxml.jackson.databind.util;

public interface Getter { Object getValue(Object bean); }
