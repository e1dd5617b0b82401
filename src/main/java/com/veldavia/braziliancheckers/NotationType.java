/*
 * Three named notation styles: Russian, Brazilian and Checkers.
 */
package com.veldavia.braziliancheckers;

public enum NotationType {
	Russian, Brazilian, Checkers
}
