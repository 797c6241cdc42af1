/*
 * Holds the single UserProfileHelper, created when this class is first loaded.
 */
package com.syledor.tapatalkpro.bean;

final class UserProfileHelperHolder {
    static UserProfileHelper INSTANCE = new UserProfileHelper();
}
