/*
 * Runs the probing phase of a DNS state task. It starts in PROBING_1 and builds probe messages
 * that ask about the local host name and service names, with its own records attached as
 * authoritative answers. start rate-limits probing through a throttle counter kept on the shared
 * DnsManager. advanceTask steps the state; once probing ends, the task cancels itself and starts
 * the announcer. Cancelling also removes the task's association with its state.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.logging.Logger;

public class Prober extends DnsStateTask
{
    /// Define a logger using the fully qualified class name.
    public static Logger          LOG                 =   Logger.getLogger(Prober.class.getName());

    public Prober(DnsManager manager)
    {
        super(         manager,
                       DnsStateTask.defaultTtl());

        // The task state and the association both start at PROBING_1, and cancel removes the
        // association again.
        setTaskState(DnsState.PROBING_1);
        this.associate(DnsState.PROBING_1);
    }

    @Override
    public String getName()
    {
        String name =  this.getDns() != null ? this.getDns().getName() : "";
        return "Prober(" + name + ")";
    }

    @Override
    public String getTaskDescription()
    {
        return "probing";
    }

    @Override
    public String toString()
    {
        return super.toString() + " state: " + getTaskState();
    }

    @Override
    public void start(Timer timer)
    {
        // The throttle counts starts within 5 s of the previous one. For example, starts at 0 s, 2
        // s and 4 s give 1, 2 and 3; a start 6 s after the last resets it to 1.
        long now           =  System.currentTimeMillis();
        // Probes sent within 5 seconds of the last one count towards the throttle
        if (now - this.getDns().getLastThrottleIncrement() < 5000 /* milliseconds */)
        {
            this.getDns().setThrottle(this.getDns().getThrottle() + 1);
        }
        else
        {
            this.getDns().setThrottle(1);
        }
        this.getDns().setLastThrottleIncrement(now);
        // While probing with a throttle under 10, the task runs after a random 0–250 ms delay and
        // then every 250 ms. Otherwise it falls back to a 1 s period, unless the manager is
        // canceling or canceled, in which case nothing is scheduled.
        if (this.getDns().isProbing() && this.getDns().getThrottle() < 10)
        {
            timer.schedule(this, DnsManager.getRandom().nextInt(251), 250);
        }
        else
        if (!this.getDns().isCanceling() && !this.getDns().isCanceled())
        {
            timer.schedule(this, 1000 /* milliseconds */, 1000 /* milliseconds */);
        }
    }

    @Override
    public boolean cancel()
    {
        this.removeAssociation();
        return super.cancel();
    }

    @Override
    public boolean checkRunCondition()
    {
        // Runs stop once the manager begins canceling.
        return !this.getDns().isCanceling() && !this.getDns().isCanceled();
    }

    @Override
    public DnsMessage createOutgoing()
    {
        return new DnsMessage(0);
    }

    @Override
    public DnsMessage         buildOutgoingForDNS(DnsMessage message) throws IOException
    {
        // Asks about the local host name for any record type in class IN. It then adds every local
        // host record of any class, using this task's TTL, as an authoritative answer.
        message.addQuestion(DnsRecordClass.newQuestion(       this.getDns().getLocalHost().getName(),  DnsType.TYPE_ANY, DnsClass.CLASS_IN, false));
        for (DnsRecordType answer : this.getDns().getLocalHost().answers(DnsClass.CLASS_ANY, false, getTtl()))
        {
            message = this.addAuthoritativeAnswer(message, answer);
        }
        return message;
    }

    @Override
    public DnsMessage         buildOutgoingForInfo(ServiceEntry info, DnsMessage out) throws IOException
    {
        out = this.addQuestion(out, DnsRecordClass.newQuestion( info.getQualifiedName(), DnsType.TYPE_ANY, DnsClass.CLASS_IN, false));
        // Adds a service record giving the entry's priority, weight and port, pointing at the
        // local host name.
        out = this.addAuthoritativeAnswer(out, new DnsRecordType.Service(info.getQualifiedName(), DnsClass.CLASS_IN, false, getTtl(), info.getPriority(), info.getWeight(), info.getPort(), this.getDns().getLocalHost().getName()));
        return out;
    }

    @Override
    public void recoverTask(Throwable exception)
    {
        // Any failure during a run hands recovery to the manager.
        this.getDns().recover();
    }

    @Override
    public void advanceTask()
    {
        // Moves to the next state. Once the state is no longer a probing one, the task cancels
        // itself and the announcer takes over.
        this.setTaskState(this.getTaskState().advance());
        if (!this.getTaskState().isProbing())
        {
            this.cancel();
            this.getDns().startAnnouncer();
        }
    }

}
