#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests (the README's test command).
set -euo pipefail
cd "$(dirname "$0")/.."
if [ -z "${JAVA_HOME:-}" ]; then
	for jdk in /usr/lib/jvm/temurin-2*-jdk*; do [ -x "$jdk/bin/javac" ] && export JAVA_HOME="$jdk"; done
fi
mvn -B verify "$@"
