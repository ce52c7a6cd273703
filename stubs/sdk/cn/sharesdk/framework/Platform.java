// Stand-in for ShareSDK (cn.sharesdk, a share service): a share platform (parameter type only).
package cn.sharesdk.framework;

/**
 * Empty here, unlike ShareSDK's Platform, which has methods such as getName.
 */
public class Platform {
}
