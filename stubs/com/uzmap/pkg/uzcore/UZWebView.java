// Stand-in for the APICloud app engine's web view (a host program, not rebuilt): the page that a module belongs to.
package com.uzmap.pkg.uzcore;

public class UZWebView {
}
