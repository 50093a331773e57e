/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galvofen.fabric.transform;

class ChangelistNormalizer {

}
