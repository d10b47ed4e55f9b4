-- Stand-in for the vendor's XMPP server: Debian's prosody for the virtual host appvendor.example,
-- client connections on 127.0.0.1:5222 only, plain SASL without TLS (what Smack 2.2.1 speaks).
-- Start: stubs/prosody/start.sh (copies this file to /tmp, registers accounts, runs it as prosody)
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping" }
modules_disabled = { "s2s"; "offline"; "tls" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { }
https_ports = { }
allow_unencrypted_plain_auth = true
c2s_require_encryption = false
s2s_require_encryption = false
allow_registration = false
authentication = "internal_plain"
c2s_stanza_size_limit = 256 * 1024
data_path = "/var/lib/prosody"
certificates = "/etc/prosody/certs"
log = { info = "*stdout" }
VirtualHost "appvendor.example"
