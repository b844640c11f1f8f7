#!/bin/bash
# Starts the demo on the device stand-in (the phone's system around Robolectric) with the backend
# stand-in, and passes standard input to it: one command a line (click <id>, type <id> <text>, back,
# answer ok <account>|cancel, wait <s>, show, shot <file.png>, server <key> <json>, restart,
# tap <float window class>, page <method> [argument], quit); see
# stubs/src/test/java/com/pelvodex/standin/DeviceLauncher.java.
#   printf 'show\nclick login\n' | bash stubs/run-demo.sh
# BUILD_DIR (absolute) builds elsewhere than target/; MVN_FLAGS adds Maven flags (e.g. -o); JAVA_OPTS adds
# java options (e.g. -Drobolectric.logging=stdout prints the app's log).
set -e
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-target}
mvn -B -q $MVN_FLAGS ${BUILD_DIR:+-DbuildDir=$BUILD_DIR} test-compile < /dev/null >&2
mvn -B -q $MVN_FLAGS ${BUILD_DIR:+-DbuildDir=$BUILD_DIR} dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile="$B/test-classpath.txt" < /dev/null >&2
exec java $JAVA_OPTS -Drobolectric.usePreinstrumentedJars=false -cp "$B/test-classes:$B/classes:$(cat "$B/test-classpath.txt")" \
  org.junit.runner.JUnitCore com.pelvodex.standin.DeviceLauncher
