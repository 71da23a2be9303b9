/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvorio.fs.teacher;

public class teacher {
}
