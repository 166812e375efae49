/*
 * Runs an interactive console that reads task-analysis commands from standard input and prints
 * their results. main takes the engine type, server IP and port, picks a column-name processor for
 * that engine, prints the command list, then hands each input line to processCmd. processCmd picks
 * an in-memory or persisted task analyser from the line's last word, opening a new server session
 * through getSpaceAndCheck, and then dispatches on the first word. Lines share no state beyond the
 * IP, port and column-name processor fixed at startup.
 */
package com.lorbenex.polars.hihidata.operation;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.operation.FormulaColNameProcessor;
import com.lorbenex.polars.operation.analyse.MemoryTaskInfoAnalyser;
import com.lorbenex.polars.operation.analyse.PersistTaskInfoAnalyser;
import com.lorbenex.polars.operation.analyse.TaskInfoAnalyser;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;
import java.util.Scanner;

public class OperationProcessor {
    public static void main(String[] args) {
        // Expected call is engineType ip port, for example "polars somehost 9000".
        Preconditions.checkArgument(args.length == 3, "Three parameter is required to specify the engine type: engineType ip port");
        FormulaColNameProcessor colNameProcessor = null;
        String ip = args[1];
        // A non-numeric port throws NumberFormatException here, before the engine type is checked.
        int port = Integer.parseInt(args[2]);
        // Matching ignores case; jsy wraps formula column names in a placeholder, polars keeps
        // them unchanged, and any other value stops the program before input is read.
        switch (args[0].toLowerCase()) {
            case "jsy":
                colNameProcessor = new JsyFormulaColNameProcessor();
                break;
            case "polars":
                colNameProcessor =  new FormulaColNameProcessor() {
                    @Override
                    public String processColName(String colName) {
                        return colName;
                    }
                };
                break;
            default:
                throw new UnsupportedOperationException("Engine type : " +args[0]);
        }
        printPrompt();
        Scanner scan = new Scanner(System.in);
        while (scan.hasNextLine()) {
            // An exception from one command is printed and reading continues until the quit
            // command or the end of input.
            try {
                processCmd(scan.nextLine(), ip, port, colNameProcessor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void processCmd(String cmd, String ip, int port , FormulaColNameProcessor colNameProcessor) {
        // Splitting on single spaces turns "taskNumber 100 200 memory" into four tokens (name,
        // start, end, storage); repeated spaces would produce empty tokens.
        String[] split = cmd.split(" ");
        if (split.length < 2) {
            System.err.println("Cmd  must contain at least two arguments : 1 taskAnalyse  2 memory or persist");
        }
        TaskInfoAnalyser taskInfoAnalyser = null;
        // The storage word is checked before the command name, so every command, quit included,
        // must end with memory or persist, and each such line connects to the server before the
        // command runs.
        if (split[split.length -1].toLowerCase().equals("memory")) {
            taskInfoAnalyser = new MemoryTaskInfoAnalyser(getSpaceAndCheck(ip, port),colNameProcessor);
        } else if (split[split.length -1].toLowerCase().equals("persist")) {
            taskInfoAnalyser = new PersistTaskInfoAnalyser(getSpaceAndCheck(ip, port),colNameProcessor);
        } else {
            System.err.println("Can't support analyse data : " + split[split.length -1]);
            return;
        }
        // Names are compared in lower case so the mixed-case names shown by printPrompt match;
        // times go through Long.parseLong, and a missing or non-numeric value throws, which main
        // prints before reading the next line.
        switch (split[0].toLowerCase()) {
            case ("tasknumber") :{
                System.out.println(taskInfoAnalyser.getTasksNumberInEachWorkerNode(Long.parseLong(split[1]), Long.parseLong(split[2])));
                break;
            }
            case ("taskexeavgtime") :{
                System.out.println(taskInfoAnalyser.getQueryTaskAvgExecutionTime(Long.parseLong(split[1]),Long.parseLong(split[2])));
                break;
            }
            case ("taskqueueavgtime") :{
                System.out.println(taskInfoAnalyser.getQueryTaskAvgQueueTime(Long.parseLong(split[1]),Long.parseLong(split[2])));
                break;
            }
            case ("overtimequerytask"):{
                // The fourth word is the overtime threshold, so "overTimeQueryTask 100 200 5000
                // persist" passes 100, 200 and 5000.
                System.out.println(taskInfoAnalyser.overTimeQueryTask(Long.parseLong(split[1]),
                        Long.parseLong(split[2]), Long.parseLong(split[3])));
                break;
            }
            case "alltask" : {
               if (split.length == 3) {
                   System.out.println(taskInfoAnalyser.getAllTask(Long.parseLong(split[1]), Long.parseLong(split[2])));
               } else {
                   System.out.println(taskInfoAnalyser.getAllTask());
               }
               break;
            }
            case "quit": {
                // Ends the JVM at once; the following break is never reached.
                System.exit(0);
                break;
            }
            default:
                System.err.println("Can't support cmd : " + split[0]);
        }
    }

    private static void printPrompt() {
       System.out.println(
               "1 taskNumber startTime endTime [memory or persist]\n"
               + "2 taskExeAvgTime startTime endTime [memory or persist]\n"
               + "3 taskQueueAvgTime startTime endTime [memory or persist]\n"
               + "4 overTimeQueryTask startTime endTime overtime [memory or persist]\n"
               +  "5 allTask (startTime endTime) [memory or persist]"
       );
    }

    /**
     * Connects in direct mode to the given server and sends an echo of "OK" to check that it
     * responds. It fails with the connection message if no OperationResult comes back. The
     * returned Space is built on that same session.
     */
    public static Space getSpaceAndCheck(String ip, int port) {
        Config.Builder builder = Config.newBuilder().setDirectMode().setServerIP(ip).setServerPreferPort(port);
        Session session = Driver.createInstance(builder.build()).apply();
        Optional<OperationResult> ok = Commands.create(session).echo("OK").unwrap(OperationResult.class);
        Preconditions.checkArgument(ok.isPresent(), "与server端连接失败");
        return Space.create(session);
    }
}
