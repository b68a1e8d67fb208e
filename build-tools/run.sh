#!/usr/bin/env bash
# Runs the app in Robolectric against the media-center stand-in: bash build-tools/run.sh [ActivityName]
set -euo pipefail
cd "$(dirname "$0")/.."
if [ -z "${JAVA_HOME:-}" ]; then
	for jdk in /usr/lib/jvm/temurin-2*-jdk*; do [ -x "$jdk/bin/javac" ] && export JAVA_HOME="$jdk"; done
fi
mvn -B -q verify -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -Dscreen="${1:-}"
