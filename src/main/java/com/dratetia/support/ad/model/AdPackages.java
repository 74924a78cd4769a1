package com.dratetia.support.ad.model;

/** The ad server's reply about ad packages (adapi/packages); nothing reads its fields. */
public class AdPackages {
}
