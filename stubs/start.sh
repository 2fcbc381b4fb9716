#!/bin/sh
# Starts the stand-in server (not a real Bukkit server) in run/, with the built plug-in jar in run/plugins/.
set -e
cd "$(dirname "$0")/.."
mkdir -p run/plugins
cp target/AutoMessage.jar run/plugins/
cd run
exec java -cp "../stubs/target/classes:../stubs/target/lib/*" standin.StandInServer
