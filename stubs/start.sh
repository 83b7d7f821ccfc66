#!/usr/bin/env bash
# The start command: builds, starts the stand-in server and launches MainActivity under Robolectric
# through the Unity stand-in launcher (stubs/launcher/standin/Launcher.java).
#   bash stubs/start.sh              commands from standard input
#   bash stubs/start.sh FILE         commands from FILE
#   bash stubs/start.sh --server     the stand-in server alone (stubs/standin.properties)
# The device's OAID is STANDIN_OAID (standin-device-1 when unset; empty: a device without one);
# STANDIN_OPTS adds JVM options, e.g. -Dstandin.facebook.user=bob or -Dstandin.config.code=4.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q process-test-classes dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test < /dev/null >&2
CP="target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/cp.txt)"
if [ "${1:-}" = "--server" ]; then
    exec java -cp "$CP" standin.server.StandinServer stubs/standin.properties
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -Dstandin.oaid="${STANDIN_OAID-standin-device-1}" ${STANDIN_OPTS:-} \
    ${1:+-Dstandin.script="$1"} -cp "$CP" standin.Launcher
