/*
 * Lists the transport kinds a network adapter can report.
 */
package com.altatix.remocon.controller;

public enum NetworkType
{
	TYPE_BT,
	TYPE_BLE,
	TYPE_TCP,
	TYPE_SIP
}
