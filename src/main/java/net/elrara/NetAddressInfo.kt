/*
 * Mutable holder of three strings, each "N/A" unless given.
 */
package net.elrara

data class NetAddressInfo(var cip: String = "N/A", var cid: String = "N/A", var cname: String = "N/A")
