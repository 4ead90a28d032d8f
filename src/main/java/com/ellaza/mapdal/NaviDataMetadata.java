package com.ellaza.mapdal;

/**
 * Basic information on a set of navigation data, built by the engine.
 */
public class NaviDataMetadata {
}
