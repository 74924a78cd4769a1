package com.dratetia.support.resource;

/** Which form of a resource is cached: SOURCE, the file as it was downloaded. */
public enum ResourceSource {
    SOURCE
}
