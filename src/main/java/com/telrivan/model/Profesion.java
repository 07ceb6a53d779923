/*
 * Declares an empty class with no fields or methods.
 */
package com.telrivan.model;

public class Profesion {
}
