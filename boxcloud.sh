#!/usr/bin/env bash
# Runs one BoxCloud client for one user under the current DISPLAY (README):
#   ./boxcloud.sh DIR [-deployment dev] [-loglevel LEVEL] [-stdout] [-noAutoUpdate] [-showBuddyList]
# DIR keeps the user's data (DIR/user/ is the -user location, DIR/configuration the OSGi
# configuration), so clients with different DIRs run side by side. Start the stand-in network and
# prosody first; names resolve through the stand-in's hosts file (BOXCLOUD_HOSTS, by default
# /tmp/boxcloud-net/hosts). The web and torrent ports are free ones picked at start.
set -euo pipefail
install=$(cd "$(dirname "$0")/runtime/target/boxcloud" && pwd)
mkdir -p "$1/user" "$1/configuration"
dir=$(cd "$1" && pwd)
shift
cd "$install"
exec java -Djdk.net.hosts.file="${BOXCLOUD_HOSTS:-/tmp/boxcloud-net/hosts}" \
  -jar plugins/org.eclipse.equinox.launcher.jar -consoleLog \
  -configuration "$dir/configuration" -user "$dir/user/" "$@"
