/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: a user's settings at the vendor.
 */
package org.cloudstack.webservices.model;

public class Settings {
}
