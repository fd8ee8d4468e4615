#!/bin/sh
# Starts the app under Robolectric as its users do: the launcher activity, or the activity given as
# the first argument (e.g. .SettingActivity, with extras as key=value,... in the second), follows the
# screens it opens, prints the last screen and saves a screenshot (target/screenshots/launch.png).
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.createActivityContexts=true --add-opens java.base/java.io=ALL-UNNAMED \
    -Dactivity="${1:-}" -Dextras="${2:-}" \
    -Dscreenshot="${SCREENSHOT:-target/screenshots/launch.png}" \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
    com.dranebex.photoeditor.LaunchApp
