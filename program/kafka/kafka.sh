#!/usr/bin/env bash
# Starts one Kafka broker for the real-time pipeline: Maven Central's kafka_2.12 (pom.xml here), in KRaft
# mode (broker and controller in one process, no ZooKeeper), listening on 127.0.0.1:PORT, controller on PORT+1,
# its log folder DIR (formatted on first start). Runs in the foreground; stop it with its PID.
# Usage: program/kafka/kafka.sh [PORT (9092)] [DIR (/tmp/fdl-kafka)]
set -euo pipefail
PORT=${1:-9092}; DIR=${2:-/tmp/fdl-kafka}; HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$DIR"
mvn -q -ntp -f "$HERE/pom.xml" dependency:build-classpath -Dmdep.outputFile="$DIR/classpath.txt"
CP=$(cat "$DIR/classpath.txt")
cat > "$DIR/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:$((PORT + 1))
listeners=PLAINTEXT://127.0.0.1:$PORT,CONTROLLER://127.0.0.1:$((PORT + 1))
advertised.listeners=PLAINTEXT://127.0.0.1:$PORT
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$DIR/data
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
[ -f "$DIR/data/meta.properties" ] || java -cp "$CP" kafka.tools.StorageTool format -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid)" -c "$DIR/server.properties"
exec java -Xmx512m -cp "$CP" kafka.Kafka "$DIR/server.properties"
